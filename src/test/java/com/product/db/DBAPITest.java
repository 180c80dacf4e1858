/*
 * Robolectric tests for the local database layer, using DBUtil for raw inserts and updates and
 * DBAPI for the queries the app reads through. The tests cover upserting groups, keeping one row
 * per campaign, summing chat counts into one thread, counting children in the employee hierarchy,
 * lookups of rows that are not stored, clearing a table, and paging by range. Each test builds its
 * rows with the table classes and then asserts on what DBAPI returns.
 */
package com.product.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.product.db.tables.CampaignT;
import com.product.db.tables.ChatT;
import com.product.db.tables.GroupsT;
import com.product.db.tables.HierarchyEmployeRelationShipT;
import com.product.db.tables.HierarchyEmployeT;
import com.product.db.tables.TransactionHistroyT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBAPITest {

    /**
     * Writes raw rows; api reads them through DBAPI's queries.
     */
    private DBUtil db;
    private DBAPI api;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        db = DBUtil.getDBUtil(app);
        // A new DBAPI per test, built on the same application context that DBUtil uses.
        api = new DBAPI(app);
    }

    /** The sync's upsert: update keyed by groupId, insert only when nothing was updated. */
    private void storeGroup(String id, String name) {
        GroupsT g = new GroupsT();
        g.setGroupId(id);
        g.setGroupName(name);
        // A return of 0 or less means the keyed update matched no row, and only then is a new row
        // inserted.
        if (db.insertOrUpdateTable("groups", g, false, "groupId ='" + id + "'") <= 0)
            db.insertOrUpdateTable("groups", g, true, null);
    }

    @Test
    public void storingTheSameGroupTwiceKeepsOneRow() {
        storeGroup("7", "Sales");
        // The second store updates the row keyed "7" instead of adding another row, so the newer
        // name wins.
        storeGroup("7", "Sales team");
        ArrayList<GroupsT> groups = api.getGroupsInClass("groupId ='7'");
        assertEquals(1, groups.size());
        assertEquals("Sales team", groups.get(0).getGroupName());
    }

    @Test
    public void postLogsGiveOneRowPerCampaignNewestFirst() {
        // Campaign c1 is inserted twice, first "old" then "new", with c2 in between.
        for (String[] c : new String[][]{{"c1", "old"}, {"c2", "two"}, {"c1", "new"}}) {
            CampaignT t = new CampaignT();
            t.setCampaignId(c[0]);
            t.setPostMssg(c[1]);
            assertTrue(db.insertOrUpdateTable("all_campaigns", t, true, null) > 0);
        }
        ArrayList<Object> logs = api.getPostLogs(null, "10");
        // Three rows collapse to two, one per campaign id; c1's later row "new" comes first
        // because it was inserted last.
        assertEquals(2, logs.size());
        assertEquals("new", ((CampaignT) logs.get(0)).getPostMssg());
        assertEquals("c2", ((CampaignT) logs.get(1)).getCampaignId());
    }

    @Test
    public void chatThreadSumsCountsInOneRow() {
        // Two messages to the same contact with counts 3 and 1, so the thread row should carry 3 +
        // 1 = 4.
        for (int count : new int[]{3, 1}) {
            ChatT chat = new ChatT();
            chat.setToId("u1");
            chat.setMssg("hi");
            // The count is added to a fixed base, so the two timestamps differ.
            chat.settStamp("" + (1700000000000L + count));
            chat.setCount(count);
            api.storeChat(chat);
        }
        ArrayList<Object> threads = api.getChatThread(null);
        assertEquals(1, threads.size());
        assertEquals(4, ((ChatT) threads.get(0)).getCount().intValue());
        // The conversation keeps both messages even though the thread list shows one row.
        ArrayList<Object> messages = api.getchatConversation("u1", "10");
        assertEquals(2, messages.size());
        assertNotNull(api.getChatByID("" + ((ChatT) messages.get(0)).get_id()));
    }

    /**
     * Adds an employee row and a relation row whose unique id is "parent-child", linking the
     * employee to parentId.
     */
    private void employee(String id, String name, String parentId) {
        HierarchyEmployeT e = new HierarchyEmployeT();
        e.setEmpId(id);
        e.setEmpName(name);
        db.insertOrUpdateTable("hierarchy_employee", e, true, null);
        HierarchyEmployeRelationShipT r = new HierarchyEmployeRelationShipT();
        r.setUniqId(parentId + "-" + id);
        r.setParentId(parentId);
        r.setChildId(id);
        db.insertOrUpdateTable("hierarchy_relation", r, true, null);
    }

    @Test
    public void childrenOfAParentCarryTheirOwnChildCount() {
        employee("2", "Zoe", "1");
        employee("3", "Adam", "1");
        // Eve under Zoe gives Zoe one child of her own.
        employee("4", "Eve", "2");
        ArrayList<HierarchyEmployeT> children = api.getHierarchyEmployesByParentId("1");
        assertEquals(2, children.size());
        // Adam sorts before Zoe by name; Adam has no children (0), while Zoe has Eve (1).
        assertEquals("Adam", children.get(0).getEmpName());
        assertEquals(0, children.get(0).getEmpCount());
        assertEquals(1, children.get(1).getEmpCount());
        // An unknown parent gives an empty list, not null.
        assertEquals(0, api.getHierarchyEmployesByParentId("9").size());
    }

    /** A picked group or number that has no stored row: no members, and the number stands in for the name. */
    @Test
    public void lookupsOfRowsNotStoredDoNotThrow() {
        // Group count comes back as the string "0", and a number with no stored name returns the
        // number itself.
        assertEquals("0", api.getGroupMembersCount("99"));
        assertEquals("9000000001", api.getPhoneNameByNumber("9000000001"));
    }

    @Test
    public void dropLoginTableEmptiesAndStaysUsable() {
        storeGroup("1", "A");
        // DropLoginTable empties the table; the following store checks that inserts still work
        // afterwards.
        db.DropLoginTable("groups");
        assertEquals(0, api.getGroupsInClass(null).size());
        storeGroup("2", "B");
        assertEquals(1, api.getGroupsInClass(null).size());
        // Clearing another table must not throw, even though nothing was stored in it.
        db.DropLoginTable("hierarchy_level");
    }

    @Test
    public void rangePagesDoNotOverlap() {
        for (int i = 0; i < 25; i++) {
            TransactionHistroyT t = new TransactionHistroyT();
            t.setCampaignId("c" + i);
            db.insertOrUpdateTable("transaction_history", t, true, null);
        }
        HashSet<String> seen = new HashSet<>();
        int rows = 0;
        // "10" is the first ten rows and "a,b" reads rows a up to b, giving 10 + 10 + 5 = 25 rows
        // with no overlap; as an offset and count, "10,20" would return 15 rows and repeat the
        // last 5.
        for (String limit : new String[]{"10", "10,20", "20,30"}) {
            List<Object> page = api.getTransactionHistory(null, limit);
            for (Object o : page) seen.add(((TransactionHistroyT) o).getCampaignId());
            rows += page.size();
        }
        assertEquals(25, rows);
        assertEquals(25, seen.size());
    }
}
