// Stands in for the host platform.
package kd.bos.context;

public class RequestContext {
    /**
     * One instance here is shared by every thread, unlike the platform, which binds a context to
     * each request.
     */
    private static final RequestContext CURRENT = new RequestContext();
    private long userId;
    private long orgId;

    public static RequestContext get() { return CURRENT; }
    public long getCurrUserId() { return userId; }
    public String getUserId() { return String.valueOf(userId); }
    public long getOrgId() { return orgId; }
    public void setUser(long userId, long orgId) { this.userId = userId; this.orgId = orgId; }
}
