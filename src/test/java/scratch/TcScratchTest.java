package scratch;

import de.cynotia.plugins.testcenter.TestCenter;
import de.cynotia.plugins.tpa.ConfigureBitTpa;
import de.cynotia.webline.UserContext;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.bitinterface.server.TestManagementServer;
import org.junit.Test;

public class TcScratchTest {
	@Test
	public void t() throws Exception {
		TestCenter.activate();
		UserContext uc = TestCenter.newWorkspace("Neu");
		uc.getWorkspace().activatePlugin("external");
		uc.getWorkspace().activatePlugin("tpa");
		uc.getWorkspace().activatePlugin("testcenter");
		java.util.Vector<String> msgs = new ConfigureBitTpa().configure(uc, TestCenter.request("template", "Beispiel", "wskey", "NEU"));
		System.out.println("MSGS " + msgs);
		System.out.println("EXISTS " + BIT.getInstance().workspaceExists("Neu"));
		TestManagementServer.Node n = TestManagementServer.get().workspace("Neu");
		System.out.println("NODE " + n.name + " " + n.a("shortname") + " tpa=" + n.a("tpa_enabled") + " server=" + n.a("tpaserver"));
		for (TestManagementServer.Node c : n.children) System.out.println(" CHILD " + c.kind + " " + c.name + " " + c.children.size());
		de.cynotia.webline.IPluginImplementation tp = uc.getPlugin("tpa").getPluginClass();
		System.out.println("PROPS exec=" + tp.getProperty("tpa.documenttype.execution.oid") + " pack=" + tp.getProperty("tpa.documenttype.package.oid") + " folder=" + tp.getProperty("tpa.folder.execution.oid"));
		System.out.println("TC " + uc.getPlugin("testcenter").getPluginClass().getProperty("testcenter.wsoid"));
	}
}
