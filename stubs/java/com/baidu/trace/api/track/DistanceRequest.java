// Stand-in for the Baidu Trace SDK's com.baidu.trace.api.track.DistanceRequest: distance an entity
// travelled between two times (seconds since the epoch).
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class DistanceRequest {
    final int tag;
    final long serviceId;
    final String entityName;
    long startTime;
    long endTime;
    boolean processed;
    ProcessOption processOption;
    SupplementMode supplementMode = SupplementMode.no_supplement;

    public DistanceRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public int getTag() { return tag; }
    public long getServiceId() { return serviceId; }
    public String getEntityName() { return entityName; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setProcessed(boolean processed) { this.processed = processed; }
    public void setProcessOption(ProcessOption processOption) { this.processOption = processOption; }
    public void setSupplementMode(SupplementMode supplementMode) { this.supplementMode = supplementMode; }
}
