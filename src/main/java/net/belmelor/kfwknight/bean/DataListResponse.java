package net.belmelor.kfwknight.bean;

import java.util.List;

/**
 * 所有返回内容为列表的数据结构都针对此类实现
 */
public class DataListResponse<T> extends DataResponse<List<T>> {
}
