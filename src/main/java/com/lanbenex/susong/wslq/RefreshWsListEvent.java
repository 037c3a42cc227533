/*
 * Empty event object: WenShuListFragment receives it on the main thread and calls autoRefresh.
 */
package com.lanbenex.susong.wslq;

/**
 * 描述: 文书列表刷新
 */
public class RefreshWsListEvent {
    public RefreshWsListEvent() {
    }
}
