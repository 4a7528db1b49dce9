// Stands in for the host platform.
package kd.bos.servicehelper.inte;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.inte.api.EnabledLang;

public class InteServiceHelper {
    public static List<EnabledLang> getEnabledLang() {
        List<EnabledLang> langs = new ArrayList<>();
        DB.query(null, "SELECT FNUMBER, FNAME FROM T_INTE_LANG WHERE FENABLED = ? ORDER BY FNUMBER", "1")
                .forEach(r -> langs.add(new EnabledLang(r.getString(0), r.getString(1))));
        return langs;
    }
}
