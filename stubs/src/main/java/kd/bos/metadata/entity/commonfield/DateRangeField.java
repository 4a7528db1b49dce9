// Stands in for the host platform.
package kd.bos.metadata.entity.commonfield;

public class DateRangeField extends Field<DateRangeField> {
    private String startDateFieldKey;
    private String endDateFieldKey;

    public String getStartDateFieldKey() { return startDateFieldKey; }
    public String getEndDateFieldKey() { return endDateFieldKey; }
    public void setRange(String start, String end) { startDateFieldKey = start; endDateFieldKey = end; }
}
