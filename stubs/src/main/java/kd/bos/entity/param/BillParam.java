// Stands in for the host platform.
package kd.bos.entity.param;

public class BillParam {
    private final MobileListF7Config mobileListF7Config;

    public BillParam(MobileListF7Config config) { this.mobileListF7Config = config; }
    public MobileListF7Config getMobileListF7Config() { return mobileListF7Config; }

    public record MobileListF7Config(String getPrimaryField, String getSecondField, String getIconField) {
    }
}
