/*
 * Drives the parameter load form bos_paramloadtest, whose search lists an org's parameters for an
 * app as key and value rows. The tests check the errors that stop a search in the order org, app,
 * parameter object; that a search keeps its cached values until clearcache; and that the app
 * picker's rows are read once per page. Data is loaded once for the class.
 */
package kd.bos.form.plugin.testplugin;

import static kd.bos.host.HostConsole.exec;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.host.HostConsole;

public class ParamLoadTestPluginTest {
    /**
     * The rows for fi at org 101 up to the remark's value, which each assertion completes with
     * branch or renamed and the closing "}]".
     */
    private static final String FI_ROWS = "entryentity=[{id=null, paramkey=allownegative, paramvalue=true}, {id=null, paramkey=pricedigits, paramvalue=3}, {id=null, paramkey=remark, paramvalue=";

    @BeforeClass
    public static void load() {
        DB.execute("RUNSCRIPT FROM 'classpath:/sample.sql'");
    }

    private static String run(String... commands) throws Exception {
        for (String command : commands) {
            exec(command);
        }
        return HostConsole.show();
    }

    @Test
    public void searchListsWhatTheOrgSeesAndStopsOnEachMissingInput() throws Exception {
        assertTrue(run("user 1001 100", "open bos_paramloadtest", "click search").contains("error: org is null!"));
        // ar is an app with no parameter object, while gl has one but no rows stored for org 101,
        // which gives an empty grid.
        assertTrue(run("set org_id 101", "click search").contains("error: app is null!"));
        assertTrue(run("set app ar", "click search").contains("error: ParamPublishObject is null!"));
        assertTrue(run("set app fi", "click search").contains(FI_ROWS + "branch}]"));
        assertTrue(run("set app gl", "click search").contains("entryentity=[]"));
    }

    @Test
    public void searchKeepsTheCachedValueUntilClearCache() throws Exception {
        run("user 1001 100", "open bos_paramloadtest", "set org_id 101", "set app fi", "click search");
        // Changes the stored value under the form: the next search still shows branch from its
        // cache, and only after clearcache does it read renamed.
        DB.execute("UPDATE T_BAS_PARAM SET FDATA = REPLACE(FDATA, 'branch', 'renamed')");
        assertTrue(run("click search").contains(FI_ROWS + "branch}]"));
        assertTrue(run("click clearcache", "click search").contains(FI_ROWS + "renamed}]"));
        // On a fresh form clearcache also needs an app and gives the same app error as search.
        assertTrue(run("open bos_paramloadtest", "click clearcache").contains("error: app is null!"));
    }

    @Test
    public void appPickerListsOnlyEnabledAppsOfTheTreeOnceAPage() throws Exception {
        exec("open bos_paramloadtest");
        // The first f7 runs before the app's console row is disabled and before the output is
        // captured, so it loads the rows that still include hr.
        exec("f7 app");
        DB.execute("UPDATE T_BAS_SYSPARACONSOLE SET FENABLED = '0' WHERE FAPPID = 'hr'");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream console = System.out;
        System.setOut(new java.io.PrintStream(out));
        try {
            // The second f7, on the same page, still lists hr, and only the newly opened page's
            // picker drops it, so the captured output starts with these two lines.
            exec("f7 app");
            exec("open bos_paramloadtest");
            exec("f7 app");
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString(), out.toString().startsWith("f7 rows: [{id=fi, number=01, name=Finance}, {id=gl, number=02, name=General ledger}, {id=hr, number=05, name=Staff}]"
                + System.lineSeparator() + "f7 rows: [{id=fi, number=01, name=Finance}, {id=gl, number=02, name=General ledger}]"));
    }
}
