package net.belmelor.kfwknight.view.expandtext.app;

/**
 * Description :一个文本最多只能出现链接，@和自己名字三种类型，所以只存在三个枚举型的变量
 */


public enum LinkType {

    //链接类型
    LINK_TYPE,

    //@提醒类型
    MENTION_TYPE,

    //自己的名字
    SELF

}
