package net.belmelor.kfwknight.bean;

import java.io.Serializable;

/**
 * 旧模板里测试推送（TEST_001）的详情
 */
public class PushTestDetail implements Serializable {
}
