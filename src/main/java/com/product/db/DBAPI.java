/*
 * Serves as the app's query layer over DBUtil. Each method builds a SQL where clause, order or
 * limit string and passes it, with a table name and a prototype row object, to
 * DBUtil.getDBUtil(mContext), then casts the returned Object rows to the matching table type.
 * Single-record lookups take the first row and return null, or the given id or number, when
 * nothing matches. Employee hierarchy methods follow parent-to-child links in hierarchy_relation
 * and then read each child from hierarchy_employee. Chat storage writes a message to
 * chat_conversation and then inserts or updates its summary row in chatthread1, keyed by toId.
 */
package com.product.db;

import android.content.Context;
import android.database.DatabaseUtils;

import com.product.db.tables.CampaignReportT;
import com.product.db.tables.CampaignT;
import com.product.db.tables.ChatT;
import com.product.db.tables.CommentsT;
import com.product.db.tables.ConferenceMemberInfoT;
import com.product.db.tables.GroupContactsT;
import com.product.db.tables.GroupsT;
import com.product.db.tables.HierarchyEmployeRelationShipT;
import com.product.db.tables.HierarchyEmployeT;
import com.product.db.tables.QuizT;
import com.product.db.tables.RegistrationTokensT;
import com.product.db.tables.SenderNamesT;
import com.product.db.tables.TransactionHistroyT;
import com.product.db.tables.UserBalenceT;
import com.product.db.tables.UserT;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * this class add and retrieve data from data base
 */
public class DBAPI {

    /**
     * Shared instance created lazily by getInstance; the context passed on the first call is kept
     * for every later call.
     */
    private static DBAPI dbapi;
    private Context mContext;

    public static DBAPI getInstance(Context context) {
        if (dbapi == null) {
            dbapi = new DBAPI(context);
        }
        return dbapi;
    }

    /**
     * The constructor is public as well, so callers can also create instances apart from the
     * shared one.
     */
    public DBAPI(Context context) {
        mContext = context;
    }

    public ArrayList<Object> getGroupContactsByGroupId(String id) {
        // quote escapes the value and wraps it in single quotes, so an id such as ab'c becomes
        // 'ab''c' in the clause.
        String where = "groupId =" + quote(id);

        return DBUtil.getDBUtil(mContext).getAllValuesByOrderFromTable(
                "group_contacts", where, new GroupContactsT(),
                "contactName ASC");
    }

    public String getGroupNameById(String id) {
        String where = "groupId =" + quote(id);

        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "groups", where, new GroupsT());
        // Falls back to the id itself when no group row exists, so callers always get a string to
        // display.
        return all.size() > 0 ? ((GroupsT) all.get(0)).getGroupName() : id;
    }

    public String getHierarchyEmpNameById(String id) {
        String where = "empId =" + quote(id);

        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "hierarchy_employee", where, new HierarchyEmployeT());
        return all.size() > 0 ? ((HierarchyEmployeT) all.get(0)).getEmpName() : id;
    }

    public ArrayList<Object> getStaticGroupsByFilters(String strFilters, int categoryId) {

        return DBUtil.getDBUtil(mContext).getAllValuesFromTable("groups",
                strFilters, new GroupsT());
    }

    public ArrayList<Object> getFavouriteGroupsByFilters(String where) {

        return DBUtil.getDBUtil(mContext).getAllValuesFromTable("groups",
                where, new GroupsT());
    }

    public ArrayList<Object> getDynamicGroupsByFilters(String strFilters) {

        return DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "groups", strFilters, new GroupsT());
    }

    public List<HierarchyEmployeT> getHierarchyEmployes(String where) {

        List<HierarchyEmployeT> list = new ArrayList<>();
        // The where string is passed on as given, so the caller must quote any values in it; the
        // rows are then copied into a typed list one by one.
        ArrayList<Object> employe = DBUtil.getDBUtil(mContext).getAllValuesFromTable("hierarchy_employee",
                where, new HierarchyEmployeT());
        for (int i = 0; i < employe.size(); i++)
            list.add((HierarchyEmployeT) employe.get(i));
        return list;
    }

    public ArrayList<HierarchyEmployeT> getHierarchyEmployesByParentId(String parentId) {

        // DBUtil builds a condition over the empId of the children that match parentId. When it
        // returns no text, the fallback empId ='0' keeps the employee query from getting an empty
        // filter.
        String strWhere = DBUtil.getDBUtil(mContext).getChildsByParentsHierarchy(
                "parentId =" +
                        quote(parentId), "empId");

        if (!MyUtilities.hasText(strWhere)) {
            strWhere = "empId ='0'";
        }

        return DBUtil.getDBUtil(mContext).getHierarchyEmpFromTable(strWhere, "");
    }

    public ArrayList<HierarchyEmployeT> getHierarchyEmployesALl(String strWhere, String limit) {


        // The limit is appended after the keyword; for example, a limit of "20" yields " LIMIT
        // 20".
        return DBUtil.getDBUtil(mContext).getHierarchyEmpFromTable(strWhere,
                " LIMIT " + limit);
    }

    public ArrayList<HierarchyEmployeT> getPhoneContacts(String where, String limit) {


        return DBUtil.getDBUtil(mContext).getPhoneContactsFromTable(where, limit);
    }

    public String getChildsByParentIdInHierarchy(String where, String column) {


        return DBUtil.getDBUtil(mContext).getChildsByParentsHierarchy(where, column);
    }

    public List<HierarchyEmployeT> getImmediateEmployes(String uid) {
        HierarchyEmployeRelationShipT link;
        List<HierarchyEmployeT> list = new ArrayList<>();
        // Runs one query for the relations and one more per child, so a parent with n children
        // costs n + 1 queries; a child with no employee row is skipped.
        ArrayList<Object> relation = DBUtil.getDBUtil(mContext).getAllValuesFromTable("hierarchy_relation",
                "parentId =" +
                        quote(uid), new HierarchyEmployeRelationShipT());
        for (int i = 0; i < relation.size(); i++) {
            link = (HierarchyEmployeRelationShipT) relation.get(i);
            ArrayList<Object> employe = DBUtil.getDBUtil(mContext).getAllValuesFromTable("hierarchy_employee",
                    "empId =" +
                            quote(link.getChildId()), new HierarchyEmployeT());
            if (employe.size() > 0)
                list.add((HierarchyEmployeT) employe.get(0));
        }
        return list;
    }

    public ArrayList<GroupsT> getGroupsInClass(String where) {

        return DBUtil.getDBUtil(mContext).getGroupsFromTable(
                where);

    }

    public List<HierarchyEmployeT> getImmediateEmployesBySort(String uid) {
        HierarchyEmployeRelationShipT link;
        List<HierarchyEmployeT> list = new ArrayList<>();
        ArrayList<Object> relation = DBUtil.getDBUtil(mContext).getAllValuesFromTable("hierarchy_relation",
                "parentId =" +
                        quote(uid), new HierarchyEmployeRelationShipT());
        for (int i = 0; i < relation.size(); i++) {
            link = (HierarchyEmployeRelationShipT) relation.get(i);
            ArrayList<Object> employe = DBUtil.getDBUtil(mContext).getAllValuesByOrderFromTable("hierarchy_employee",
                    "empId =" +
                            quote(link.getChildId()), new HierarchyEmployeT(), "empName ASC");
            if (employe.size() > 0)
                list.add((HierarchyEmployeT) employe.get(0));
        }
        // Each query above returns one row, so the list is sorted by name here.
        Collections.sort(list, new Comparator<HierarchyEmployeT>() {
            @Override
            public int compare(HierarchyEmployeT a, HierarchyEmployeT b) {
                // String.valueOf turns a null name into "null", so sorting does not throw when a
                // name is missing.
                return String.valueOf(a.getEmpName()).compareTo(String.valueOf(b.getEmpName()));
            }
        });
        return list;
    }

    /**
     * Returns uid first, then the ids of employees up to seven levels below it, with each level
     * fetched through getImmediateEmployes.
     */
    public ArrayList<String> getImmediate8LevelsEmployes(String uid) {
        List<HierarchyEmployeT> total = new ArrayList<>();
        ArrayList<String> liststring = new ArrayList<>();
        List<HierarchyEmployeT> list2 = getImmediateEmployes(uid);
        List<HierarchyEmployeT> list3;
        List<HierarchyEmployeT> list4;
        List<HierarchyEmployeT> list5;
        List<HierarchyEmployeT> list6;
        List<HierarchyEmployeT> list7;
        List<HierarchyEmployeT> list8;
        total.addAll(list2);
        liststring.add(uid);

        // Each nested loop goes one level deeper. Direct reports come first, then the rest in
        // depth-first order, and each child list is added before its members are expanded. An
        // employee reached through two parents appears twice, because duplicates are not removed.
        for (HierarchyEmployeT employe2 : list2) {
            list3 = getImmediateEmployes(employe2.getEmpId());
            total.addAll(list3);
            for (HierarchyEmployeT employe3 : list3) {
                list4 = getImmediateEmployes(employe3.getEmpId());
                total.addAll(list4);
                for (HierarchyEmployeT employe4 : list4) {
                    list5 = getImmediateEmployes(employe4.getEmpId());
                    total.addAll(list5);

                    for (HierarchyEmployeT employe5 : list5) {
                        list6 = getImmediateEmployes(employe5.getEmpId());
                        total.addAll(list6);

                        for (HierarchyEmployeT employe6 : list6) {
                            list7 = getImmediateEmployes(employe6.getEmpId());
                            total.addAll(list7);

                            for (HierarchyEmployeT employe7 : list7) {
                                list8 = getImmediateEmployes(employe7.getEmpId());
                                total.addAll(list8);
                            }
                        }
                    }
                }
            }
        }


        for (HierarchyEmployeT emp : total) {
            liststring.add(emp.getEmpId());
        }
        return liststring;
    }

    public int getEmployesCount() {

        // Counts by loading every employee row and taking the size of the list.
        ArrayList<Object> employe = DBUtil.getDBUtil(mContext).getAllValuesFromTable("hierarchy_employee",
                null, new HierarchyEmployeT());
        return employe.size();
    }

    /**
     * Only the first user row is used; the result is null when the table is empty.
     */
    public UserT getLoginUserInfo() {
        UserT userT = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable("user",
                null, new UserT());

        if (all.size() > 0) {
            userT = (UserT) all.get(0);

        }
        return userT;
    }

    public RegistrationTokensT getRegToken() {
        RegistrationTokensT token = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable("reg_tokens",
                null, new RegistrationTokensT());

        if (all.size() > 0) {
            token = (RegistrationTokensT) all.get(0);

        }
        return token;
    }

    public void setUpdateCommentsCount(CommentsT commentsT) {

    }

    public ArrayList<Object> getPostLogs(String where, String numberPost) {

        // The order argument carries both the sort and the limit; for example, numberPost "10"
        // gives "_id DESC LIMIT 10", newest rows first. campaignId is passed as the distinct
        // column.
        return DBUtil.getDBUtil(mContext).getAllValuesDistinctByOrderFromTable(
                "all_campaigns", where,
                new CampaignT(), "_id"
                        + " DESC LIMIT " + numberPost, "campaignId");

    }

    public ArrayList<Object> getAllPostLogs(String where) {

        return DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "all_campaigns", where,
                new CampaignT());

    }

    public CampaignT getPostsById(String uploadId) {

        CampaignT campaignT = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "all_campaigns", "campaignId"
                        + " =" + quote(uploadId), new CampaignT());
        // The loop returns on its first element, so the result is the first matching row, or null
        // if there is none.
        for (Object object : all) {
            campaignT = (CampaignT) object;
            return campaignT;
        }
        return campaignT;
    }

    public ArrayList<Object> getChatThread(String where) {


        // Lists threads newest first by tStamp, with toId passed as the distinct column.
        return DBUtil.getDBUtil(mContext).getAllValuesDistinctByOrderFromTable(
                "chatthread1", where,
                new ChatT(), "tStamp"
                        + " DESC", "toId");

    }

    public void storeChatThread(ChatT threadT) {
        // Looks up the existing thread for the same recipient, which decides between insert and
        // update below.
        ChatT chatT = getChatThreadByID("toId" + " =" + quote(threadT.getToId()));

        if (chatT != null) {

            try {
                // The stored count is added to the incoming record's count before writing; any
                // exception here leaves the incoming count unchanged.
                if (chatT.getCount() != null)
                    threadT.setCount(chatT.getCount() + threadT.getCount());

            } catch (Exception e) {
            }

        }

        // A new recipient gets an inserted thread row; a known one is updated in place, matched by
        // toId.
        if (chatT == null)
            DBUtil.getDBUtil(mContext).insertOrUpdateTable("chatthread1",
                    threadT, true, null);
        else
            DBUtil.getDBUtil(mContext).insertOrUpdateTable("chatthread1",
                    threadT, false, "toId"
                            + " =" + quote(threadT.getToId()));
    }

    public void storeChat(ChatT chatT) {


        // The message row is inserted first, and then the same object updates its thread summary,
        // so each stored message also feeds its count into the thread.
        DBUtil.getDBUtil(mContext).insertOrUpdateTable("chat_conversation",
                chatT, true, null);

        storeChatThread(chatT);

    }

    public ArrayList<Object> getchatConversation(String uid, String numberPost) {

        // Newest messages come first, limited to numberPost rows for paging.
        return DBUtil.getDBUtil(mContext).getAllValuesByOrderFromTable(
                "chat_conversation",
                "toId"
                        + " =" + quote(uid), new ChatT(),
                "tStamp"
                        + " DESC LIMIT " + numberPost);

    }

    public ChatT getChatByID(String id) {

        ChatT chatT = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "chat_conversation",
                "_id"
                        + " =" + quote(id), new ChatT());
        for (Object object : all) {
            chatT = (ChatT) object;
            return chatT;
        }
        return chatT;
    }

    public ChatT getChatThreadByID(String where) {

        ChatT chatT = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "chatthread1",
                where, new ChatT());
        for (Object object : all) {
            chatT = (ChatT) object;
            return chatT;
        }
        return chatT;
    }


    public void setChatUpdateByID(ChatT threadT) {


        // Passes false to take the update path, matching the row by _id.
        DBUtil.getDBUtil(mContext).insertOrUpdateTable("chat_conversation",
                threadT, false, "_id"
                        + " =" + quote(threadT.get_id()));

    }

    public void setChatThreadUpdateByID(ChatT threadT) {


        DBUtil.getDBUtil(mContext).insertOrUpdateTable("chatthread1",
                threadT, false, "_id"
                        + " =" + quote(threadT.get_id()));

    }

    public ArrayList<Object> getPollTemplates(String uid) {


        // Returns every row of poll_templates as QuizT objects.
        return DBUtil.getDBUtil(mContext).getAllValuesFromTable("poll_templates", null, new QuizT());

    }

    public HierarchyEmployeT getHierarchyEmpByEmpId(String id) {
        String where = "empId =" + quote(id);

        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable("hierarchy_employee",
                where, new HierarchyEmployeT());
        // Returns null, not the id, when no employee matches.
        return all.size() > 0 ? (HierarchyEmployeT) all.get(0) : null;
    }

    public ArrayList<Object> getConferenceMembers() {
        return DBUtil.getDBUtil(mContext).getAllValuesFromTable("conference_members",
                null, new ConferenceMemberInfoT());

    }

    public ArrayList<Object> getSenderName(String wQry) {
        return DBUtil.getDBUtil(mContext).getAllValuesFromTable("sender_names",
                wQry, new SenderNamesT());

    }

    public ArrayList<Object> getTransactionHistory(String wQry, String limit) {
        // Uses the same paging pattern as getPostLogs, applied to transaction_history and made
        // distinct by campaignId.
        return DBUtil.getDBUtil(mContext).getAllValuesDistinctByOrderFromTable(
                "transaction_history", wQry,
                new TransactionHistroyT(), "_id"
                        + " DESC LIMIT " + limit, "campaignId");
    }

    /**
     * Returns the first balance row, or null when the table is empty.
     */
    public UserBalenceT getUserBalence() {

        UserBalenceT balance = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable("user_balence",
                null, new UserBalenceT());

        if (all.size() > 0) {
            balance = (UserBalenceT) all.get(0);

        }
        return balance;
    }

    public CampaignReportT getCampaignReport(String campaignId) {

        CampaignReportT report = null;
        // Returns the first report row for the campaign, or null when there is none.
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "campaign_report",
                "campaignId" + " =" + quote(campaignId),
                new CampaignReportT());

        if (all.size() > 0) {
            report = (CampaignReportT) all.get(0);

        }
        return report;
    }

    public String getGroupMembersCount(String groupId) {


        GroupsT group = null;
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "groups",
                "groupId" + " =" + quote(groupId),
                new GroupsT());

        if (all.size() > 0) {
            group = (GroupsT) all.get(0);

        }
        // A group with no stored row counts no members.
        return group != null ? group.getContactsCount() : "0";
    }

    public String getPhoneNameByNumber(String phoneNumber) {

        HierarchyEmployeT contact = null;
        // Phone contacts share the HierarchyEmployeT row shape, with the number stored in empId
        // and the name in empName.
        ArrayList<Object> all = DBUtil.getDBUtil(mContext).getAllValuesFromTable(
                "phone_contacts",
                "empId" + " =" + quote(phoneNumber)
                , new HierarchyEmployeT());

        if (all.size() > 0) {
            contact = (HierarchyEmployeT) all.get(0);

        }
        // Like the other name lookups, the number itself stands in when no contact matches.
        return contact != null ? contact.getEmpName() : phoneNumber;

    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it;
     * String.valueOf turns a null value into the literal 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
