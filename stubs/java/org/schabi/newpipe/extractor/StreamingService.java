// Stands in for org.schabi.newpipe.extractor.StreamingService (NewPipe Extractor, not on Maven Central): a site.
package org.schabi.newpipe.extractor;

public class StreamingService {
    private final int serviceId;
    private final String name;

    public StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }
}
