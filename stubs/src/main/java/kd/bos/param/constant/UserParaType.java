// Stands in for the host platform.
package kd.bos.param.constant;

public enum UserParaType { GRID }
