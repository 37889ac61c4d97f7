package net.belmelor.kfwknight.ui.home;

/**
 * 骑手已被服务端置为离线（在线时长上报的回复）
 */
public class KnightOfflineEvent {
}
