// Stands in for the host platform.
package kd.bos.entity.param;

/** Stored parameter rows are keyed by org. */
public record ParamKey(long orgId) {
}
