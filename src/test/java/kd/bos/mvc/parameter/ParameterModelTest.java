/*
 * Opens parameter forms directly with their custom params and checks the values the parameter
 * model loads for each org and each scope, and whether a saved value is seen by another user. The
 * data is loaded once for the class, so values saved here stay stored.
 */
package kd.bos.mvc.parameter;

import static kd.bos.host.HostConsole.exec;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.host.HostConsole;

public class ParameterModelTest {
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
    public void appParametersMergeTheChainWithGroupControlLocking() throws Exception {
        // Org 101 in view type 15 reads its own stored values for fi, and org 102 shows
        // allownegative true with pricedigits 2 and no remark, while org 100 opened without appid
        // shows allownegative false.
        assertTrue(run("user 1001 100", "open demo_appparam orgid=101 viewtype=15 appid=fi").contains("{id=null, allownegative=true, pricedigits=3, remark=branch}"));
        assertTrue(run("open demo_appparam orgid=102 viewtype=15 appid=fi").contains("{id=null, allownegative=true, pricedigits=2, remark=null}"));
        assertTrue(run("open demo_appparam orgid=100 viewtype=15").contains("{id=null, allownegative=false, pricedigits=2, remark=null}"));
    }

    @Test
    public void eachScopeStoresAndReadsItsOwnValues() throws Exception {
        // The public parameter reads the group's stored values, sitename and pagesize 20.
        assertTrue(run("user 1001 100", "open demo_publicparam").contains("sitename=Portal of the group, pagesize=20"));
        for (String form : new String[] { "demo_billtypeparam bindformid=demo_bill billtypeid=7", "demo_optionparam bindformid=demo_bill extend=x",
                "demo_listoptionparam bindformid=demo_bill", "demo_gridoptionparam bindformid=demo_bill" }) {
            // Each option form saves autosubmit for user 1001, and reopening reads it back.
            assertTrue(form, run("open " + form, "set autosubmit true", "item save").contains("autosubmit=true"));
            assertTrue(form, run("open " + form).contains("autosubmit=true"));
            // User 1002 sees true only for the bill type form, because startsWith("demo_billtype")
            // is true only for it; so that scope is shared by users and the other three are kept
            // per user.
            assertTrue(form, run("user 1002 100", "open " + form).contains("autosubmit=" + form.startsWith("demo_billtype")));
            // Switches back so the next form starts as user 1001.
            run("user 1001 100");
        }
    }
}
