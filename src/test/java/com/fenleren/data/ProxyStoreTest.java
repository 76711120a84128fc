/*
 * Tests UserProxyBeanHelper's GreenDao-backed proxy table on a plain Application. Each test opens
 * the database and deletes all rows first, so counts start from zero. One test follows the
 * last-connected mark from none, to one proxy, to another and back to none; the other edits a row
 * by its id, then deletes it.
 */
package com.fenleren.data;

import android.app.Application;

import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.ProxyBean;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The SOCKS5 proxies the user keeps: stored in the app's database, at most one marked as the
 * one last connected, whose "ip:port:user:password" the TCP and HTTP clients connect through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyStoreTest {
    private UserProxyBeanHelper proxies;

    @Before
    public void openDatabase() {
        GreenDaoHelper.getSingleTon().initGreenDao(RuntimeEnvironment.getApplication());
        proxies = UserProxyBeanHelper.Companion.getINSTANCE();
        // Emptied on every test, so rows from an earlier test can't change the counts.
        proxies.deleteAll();
    }

    @Test
    public void connectingToAProxyMarksItAloneAsTheOneToConnectThrough() throws Exception {
        ProxyBean home = new ProxyBean("127.0.0.2", "1080");
        home.setUsername("ann");
        home.setPassword("secret");
        proxies.insert(home);
        Thread.sleep(2);
        ProxyBean office = new ProxyBean("127.0.0.3", "1081");
        proxies.insert(office);
        assertEquals(2, proxies.query().size());
        // Before any proxy is marked, there is no address to connect through.
        assertNull(proxies.queryLastConnectProxyIP());

        home.setLastConneced(true);
        proxies.updateLastConnectProxy(home);
        // The mark gives the proxy's "ip:port:user:password", built from the fields set above.
        assertEquals("127.0.0.2:1080:ann:secret", proxies.queryLastConnectProxyIP());

        office.setLastConneced(true);
        proxies.updateLastConnectProxy(office);
        // The office proxy has no user or password, so "null" appears in both places.
        assertEquals("127.0.0.3:1081:null:null", proxies.queryLastConnectProxyIP());
        List<ProxyBean> stored = proxies.query();
        int marked = 0;
        for (ProxyBean p : stored) {
            if (p.getLastConneced()) {
                marked++;
            }
        }
        // Marking the office proxy cleared the home proxy's mark, leaving exactly one.
        assertEquals(1, marked);

        proxies.resetLastConnectProxy();
        // After the reset no proxy is marked, so there is no connection info.
        assertNull(proxies.getConnectProxyInfo());
    }

    @Test
    public void editingAProxyKeepsItsRowAndDeletingRemovesIt() {
        ProxyBean proxy = new ProxyBean("127.0.0.4", "1080");
        proxies.insert(proxy);
        // The insert fills in the bean's proxyid, used for the lookups below.
        long id = proxy.getProxyid();
        proxy.setPort("2080");
        proxies.update(proxy);
        // The update changed the row in place: still one row, with the new port.
        assertEquals(1, proxies.query().size());
        assertEquals("2080", proxies.query(id).getPort());

        proxies.delete(proxy);
        assertNull(proxies.query(id));
    }
}
