// Stand-in for the ShuMeng (shuzilm) device-id SDK's Listener: receives the query id.
package cn.shuzilm.core;

public interface Listener {
    void handler(String queryId);
}
