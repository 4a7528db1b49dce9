/*
 * Drives the parameter console bos_paramconsole, whose panels are SysParamConsolePlugin and
 * AppParamConsolePlugin: the system tree, the tips, the app tree, the goto buttons and the sync to
 * subordinate orgs. Before each test the database is dropped and rebuilt from schema.sql and
 * sample.sql, then user 1001 at org 100 opens the console, so a sync write or a granted permission
 * never reaches another test. Forms opened in the console's content panel are found by their page
 * id in the show text, and a "page" command moves between that form and the console.
 */
package kd.bos.form.plugin.param;

import static kd.bos.host.HostConsole.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.host.HostConsole;
import kd.bos.mvc.form.FormView;

public class ParamConsolePluginTest {
    @Before
    public void reset() throws Exception {
        // DROP ALL OBJECTS empties the H2 database, which is what lets each test start from the
        // same rows.
        DB.execute("DROP ALL OBJECTS");
        DB.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        DB.execute("RUNSCRIPT FROM 'classpath:/sample.sql'");
        exec("user 1001 100");
        exec("open bos_paramconsole");
    }

    /** The page id of the form just opened in the console, checking how it shows. */
    private static String opened(String entity) {
        // The greedy (?s).* makes the pattern take the page id after the last "opened: "; for
        // "opened: demo_appparam#7 {...}" it gives "demo_appparam#7". If nothing was opened,
        // replaceAll returns the whole text unchanged and the contains check below fails.
        String shown = HostConsole.show();
        String pageId = shown.replaceAll("(?s).*opened: (\\S+).*", "$1");
        assertTrue(shown, shown.contains(pageId + " " + entity));
        return pageId;
    }

    @Test
    public void opensOnTheSystemTreeWithTips() {
        String shown = HostConsole.show();
        // Nodes show as number#id in the group's sort order, not in id order: 2, 1, 3.
        assertTrue(shown, shown.contains("systreeviewap: nodes [loginparam#2, portal#1, baseservice#3]"));
        assertTrue(shown, shown.contains("hidden [opentips]"));
    }

    @Test
    public void closedTipsAreRememberedForThatUserOnly() throws Exception {
        // Closing the tips is remembered for user 1001 across reopenings, but user 1002 still sees
        // them open, and opentips brings them back for 1001.
        exec("click closetips");
        exec("open bos_paramconsole");
        assertTrue(HostConsole.show().contains("hidden [closetips, tipscontent]"));
        exec("user 1002 100");
        exec("open bos_paramconsole");
        assertTrue(HostConsole.show().contains("hidden [opentips]"));
        exec("user 1001 100");
        exec("click opentips");
        exec("open bos_paramconsole");
        assertTrue(HostConsole.show().contains("hidden [opentips]"));
    }

    @Test
    public void appTabListsAppsWithAnEnabledConsoleRowAndOpensTheirForm() throws Exception {
        // Selecting the tab twice runs initialize twice; because it deletes all nodes before
        // adding them, the exact list checked below holds only one copy of each cloud.
        exec("tab tabpageapp");
        exec("tab tabpageapp");
        String shown = HostConsole.show();
        assertTrue(shown, shown.contains("[Finance cloud#fincloud[Finance#fi, General ledger#gl], HR cloud"));
        // A cloud has no parameter object, so clicking it opens nothing and the text still ends
        // with "disabled []".
        exec("node apptreeviewap fincloud");
        assertTrue(HostConsole.show().endsWith("disabled []"));
        // treeNodeClick passes RequestContext's org, so after switching to org 101 the form opens
        // with that org's values, pricedigits 3 and remark branch.
        exec("user 1001 101");
        exec("node apptreeviewap fi");
        exec("page " + opened("{id=null, allownegative=true, pricedigits=3, remark=branch}"));
        assertEquals("demo_appparam", FormView.current.getEntityId());
    }

    @Test
    public void gotoOpensTheGroupWithStatusC() throws Exception {
        exec("tab tabpageapp");
        // goto5 leaves the app tab as it was, while goto3 moves to the system tab, focuses node 2
        // and opens demo_publicparam in the content panel.
        exec("click goto5");
        String before = HostConsole.show();
        assertTrue(before, before.endsWith("disabled []"));
        exec("click goto3");
        String shown = HostConsole.show();
        assertTrue(shown, shown.contains("tabgroupap: active tabpagesys") && shown.contains("focus 2"));
        assertTrue(shown, shown.matches("(?s).*opened: demo_publicparam#\\d+ \\{id=null, sitename=Portal of the group, pagesize=20}.*"));
    }

    @Test
    public void syncWritesGroupControlledValuesToSubordinates() throws Exception {
        exec("item syncparams");
        // With no app node chosen, sync stops with a tip asking for an app node.
        assertTrue(HostConsole.show().contains("tip: 请选择对应的应用节点"));
        exec("tab tabpageapp");
        exec("node apptreeviewap fi");
        exec("page " + opened("{id=null, allownegative=true, pricedigits=4, remark=group}"));
        exec("set allownegative false");
        // Returns from the app form to its parent, the console, which is where the sync item
        // lives.
        exec("page " + FormView.current.getParentView().getPageId());
        exec("item syncparams");
        exec("answer yes");
        // Only the group-controlled value goes down: org 101 keeps its own pricedigits 3 and
        // remark branch and takes allownegative false, while org 102, which had no stored row,
        // gets allownegative alone.
        String kept = DB.query(null, "SELECT FDATA FROM T_BAS_PARAM WHERE FORGID = 101").get(0).getString(0);
        assertTrue(kept, kept.startsWith("{\"allownegative\":false,\"pricedigits\":3") && kept.endsWith("\"remark\":\"branch\"}"));
        assertEquals("{\"allownegative\":false}", DB.query(null, "SELECT FDATA FROM T_BAS_PARAM WHERE FORGID = 102").get(0).getString(0));
    }

    @Test
    public void syncIsRefusedWithoutPermissionOrSubordinates() throws Exception {
        exec("user 1001 101");
        exec("tab tabpageapp");
        exec("node apptreeviewap fi");
        exec("item syncparams");
        // At org 101 without a grant, sync is refused by the permission check with the console's
        // name in the error.
        assertTrue(HostConsole.show().contains("error: 无“Parameter console”的“同步下级”权限"));
        // Grants user 1001 at org 101 the sync right on bos_paramconsole; the last column is kept
        // exactly as the check compares it.
        DB.execute("INSERT INTO T_PERM_GRANT VALUES (1001, 101, 'bos', 'bos_paramconsole', '3J6/5=U2R6L2')");
        exec("item syncparams");
        exec("answer yes");
        // With the permission in place, validate refuses instead, because org 101 has no
        // subordinate in the view type.
        assertTrue(HostConsole.show().contains("error: 当前组织没有下级组织"));
    }
}
