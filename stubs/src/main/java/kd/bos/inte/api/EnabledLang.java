// Stands in for the host platform.
package kd.bos.inte.api;

public class EnabledLang {
    public String name;
    private final String number;

    public EnabledLang(String number, String name) { this.number = number; this.name = name; }
    public String getNumber() { return number; }
}
