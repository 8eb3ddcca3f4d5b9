/*
 * Runs the same checks against the update center's own UpdateNetUtil: a full record with error
 * code 0, -1 when the version sent equals the latest code 3, -2 for an unknown package, and a
 * source URL for a resource tag. A GatedFileServer then answers with a malformed record to show
 * how parsing failures are reported.
 */
package cn.selrezo.updatecenter.utils;

import static org.junit.Assert.assertEquals;

import cn.selrezo.testing.GatedFileServer;
import cn.selrezo.testing.StandIns;

import com.jalleza.bean.LauncherBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update center's parser of update-server answers: app record, error code, resource URL. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNetUtilTest {

	@Test
	@SuppressWarnings("unchecked")
	public void readsRecordErrorCodeAndResourceUrl() throws Exception {
		StandIns.start();
		UpdateFileInfo app = read("pack=cn.selrezo.home_axb_jtb&tag=HOME_DZ&vno=0");
		assertEquals(0, app.getErrCode());
		assertEquals("cn.selrezo.home_axb_jtb", app.getPackageName());
		assertEquals(3, app.getVersionCode());
		assertEquals("1.0.2爱学版", app.getVersionName());
		assertEquals("290B", app.getApkSize());
		assertEquals("http://127.0.0.1:18931/files/home_axb_jtb.apk", app.getApkUrl());
		assertEquals("首页天气与升级#@#修正下载列表", app.getUpdateLog());
		// Version 3 is the code returned for version 0, so there is nothing newer and the code is
		// -1.
		assertEquals(-1, read("pack=cn.selrezo.home_axb_jtb&tag=HOME_DZ&vno=3").getErrCode());
		assertEquals(-2, read("pack=com.tencent.mm&tag=sub&vno=0").getErrCode());
		UpdateFileInfo resource = read("pack=cn.selrezo.elder.xq&tag=sub&vno=1");
		assertEquals(0, resource.getErrCode());
		assertEquals("http://127.0.0.1:18931/files/xq_opera.dat", resource.getSourceUrl());

		// The answer is one tab-separated record whose version code field is not a number;
		// GatedFileServer returns it for every path outside /gated/, and the parser reports -2
		// instead of throwing.
		GatedFileServer broken = new GatedFileServer("kugou.apk", "p.one\tnot-a-number\t1.0\t1K\thttp://x/p.apk\t\t0\t\t\n");
		try { // a record that can't be read is no update
			assertEquals(-2, ((List<UpdateFileInfo>) new UpdateNetUtil().readFileInfo(broken.url("/x?pack=p.one"))).get(0).getErrCode());
		} finally {
			broken.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static UpdateFileInfo read(String query) {
		return ((List<UpdateFileInfo>) new UpdateNetUtil().readFileInfo(LauncherBean.GETUPDATEORSOURCE + query)).get(0);
	}
}
