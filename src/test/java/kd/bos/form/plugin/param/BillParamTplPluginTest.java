/*
 * Drives the bill parameter template form bos_billparamtpl through the host console, one test per
 * kind of bound form: tree basedata (demo_material), plain basedata (demo_unit), a bill
 * (demo_bill) and a form with only a name field (demo_tag). Each test logs in with "user <user>
 * <org>", opens the business form, then opens the template with bindformid naming it. It then
 * checks the text HostConsole.show() gives after its last command. The sample data is loaded once
 * for the class and never reset, so values a test saves stay stored for tests that run after it.
 */
package kd.bos.form.plugin.param;

import static kd.bos.host.HostConsole.exec;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.host.HostConsole;

public class BillParamTplPluginTest {
    @BeforeClass
    public static void load() {
        // Runs once for the whole class, with no drop before it, so rows written by one test, such
        // as the saved pagerow of 30, are still there in later tests.
        DB.execute("RUNSCRIPT FROM 'classpath:/sample.sql'");
    }

    /**
     * Runs the commands in order and returns only the show() text taken after the last one, so an
     * assertion sees the state the whole sequence leaves, not each step.
     */
    private static String run(String... commands) throws Exception {
        for (String command : commands) {
            exec(command);
        }
        return HostConsole.show();
    }

    @Test
    public void treeBasedataGetsItsGridCombosAndUniqueKeys() throws Exception {
        String shown = run("user 1001 100", "open demo_material", "open bos_billparamtpl bindformid=demo_material");
        // By default the grid lists number, name and helpcode, and only the first two are
        // combo-list and search fields.
        assertTrue(shown, shown.contains("entryentity=[{id=null, fieldid=number, fieldname=Number, iscombolistshow=true, issearch=true}, {id=null, fieldid=name, fieldname=Name, iscombolistshow=true, issearch=true}, {id=null, fieldid=helpcode, fieldname=Help code, iscombolistshow=false, issearch=false}]"));
        assertTrue(shown, shown.contains("iconfield: items [image(Image)], selected image"));
        assertTrue(shown, shown.contains("mul_lan_input_setting: items [en_US(English), zh_CN(Chinese)]"));
        assertTrue(shown, shown.contains("billuniquekeys: items [id(内码), number(Number), name(Name), helpcode(Help code), parent(Parent)]"));
        assertTrue(shown, shown.contains("hidden [flexpanelap], disabled []"));
        // Turning the three switches on hides iconfield, secondfield and showmodal and asks for a
        // confirmation.
        shown = run("set isenabled true", "set isenabledtree true", "set isenablesignorg true");
        assertTrue(shown, shown.contains("hidden [iconfield, secondfield, showmodal]") && shown.contains("confirm: 打开开关时"));
        // Once row 0 (number) is cleared, name in row 1 is the last combo-list field, so clearing
        // it is refused with the tip and it stays true.
        shown = run("set iscombolistshow false 0", "set iscombolistshow false 1");
        assertTrue(shown, shown.contains("fieldid=name, fieldname=Name, iscombolistshow=true") && shown.contains("tip: 模糊查询下拉列表字段至少为1个"));
    }

    @Test
    public void plainBasedataAndBillHideWhatTheyLack() throws Exception {
        // Plain basedata has no tree, so isenabledtree is hidden and stays false although it was
        // set, while isenabled takes true.
        String shown = run("user 1001 100", "open demo_unit", "open bos_billparamtpl bindformid=demo_unit", "set isenabledtree true", "set isenabled true");
        assertTrue(shown, shown.contains("isenabled=true, isenabledtree=false") && shown.contains("hidden [f7settings, isenabledtree], disabled [baritemap2, baritemap3]"));
        shown = run("open demo_bill", "open bos_billparamtpl bindformid=demo_bill");
        // A bill offers its own fields as unique keys, including both period fields, startdate and
        // enddate.
        assertTrue(shown, shown.contains("billuniquekeys: items [id(内码), org(Org), billno(Bill no), amount(Amount), startdate(Period), enddate(Period)]"));
        assertTrue(shown, shown.contains("primaryfield: items [amount(Amount), billno(Bill no)") && shown.contains("selected amount"));
        assertTrue(shown, shown.contains("hidden [moblistf7, tabpageap]"));
        // Opening the template without bindformid stops with an error that asks for the business
        // form's number first.
        assertTrue(run("open bos_billparamtpl").contains("error: 请先传入业务单据编码。"));
        shown = run("open demo_tag", "open bos_billparamtpl bindformid=demo_tag");
        assertTrue(shown, shown.contains("entryentity=[{id=null, fieldid=name, fieldname=Name, iscombolistshow=true, issearch=true}]"));
    }

    @Test
    public void saveNeedsThePermissionAndResetGivesDefaults() throws Exception {
        // User 1002 sees save (baritemap2) and reset (baritemap3) disabled, and a save tried
        // anyway ends in a save failure error.
        String shown = run("user 1002 100", "open demo_material", "open bos_billparamtpl bindformid=demo_material", "item baritemap2");
        assertTrue(shown, shown.contains("disabled [baritemap2, baritemap3]") && shown.contains("error: 保存失败"));
        // Saves pagerow 30 and then resets: the form shows the default 10, but reopening reads 30,
        // so reset changes only the open form and not what was stored.
        run("user 1001 100", "open demo_material", "open bos_billparamtpl bindformid=demo_material", "set pagerow 30", "item baritemap2", "item baritemap3");
        assertTrue(run("show").contains("pagerow=10"));
        assertTrue(run("close", "open bos_billparamtpl bindformid=demo_material").contains("pagerow=30"));
    }

    @Test
    public void printConditionComesBackFromItsDialog() throws Exception {
        run("user 1001 100", "open demo_material", "open bos_billparamtpl bindformid=demo_material", "click printcondition");
        // The dialog's page is now the shown one, so the text starts with its bracketed page id.
        assertTrue(run("show").startsWith("[svc_printcondition#"));
        // Closing with a title and a value fills printcondition with the title and
        // printconditionvalue with the value.
        assertTrue(run("close {\"title\":\"Big\",\"value\":\"amount>9\"}").contains("printcondition=Big, printconditionvalue=amount>9"));
        run("click printcondition");
        // Closing the dialog without data keeps the earlier condition.
        assertTrue(run("close").contains("printcondition=Big, printconditionvalue=amount>9"));
        // Clearing printcondition clears its stored value as well.
        assertFalse(run("set printcondition").contains("amount>9"));
    }
}
