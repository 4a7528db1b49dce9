// Stands in for the host platform.
package kd.bos.form;

public enum MessageBoxResult { Yes, No }
