// Stands in for the host platform.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) { this.name = name; }
    public void error(Object e) { System.err.println("ERROR " + name + ": " + e); }
}
