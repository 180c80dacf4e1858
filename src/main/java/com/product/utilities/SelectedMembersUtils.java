/*
 * Holds three process-wide lists of strings for the selected hierarchy entries, phone contacts and
 * groups as static fields shared by every caller, with static getters and setters. Callers change
 * the selection through the returned lists or by swapping a list in, and they reset it with clear.
 */
package com.product.utilities;

import java.util.ArrayList;

public class SelectedMembersUtils {

    public static ArrayList<String> selected_hierarchy_list = new ArrayList<>();
    public static ArrayList<String> selected_phone_contacts_list = new ArrayList<>();

    public static ArrayList<String> selected_groups_list = new ArrayList<>();

    /**
     * Replaces each list with a new empty one instead of emptying it, so a list obtained earlier
     * from a getter keeps its old contents and no longer sees later changes.
     */
    public static void clear(){
        selected_hierarchy_list = new ArrayList<>();
        selected_phone_contacts_list = new ArrayList<>();
        selected_groups_list = new ArrayList<>();
    }

    /**
     * @return the selected_hierarchy_list
     */
    public static ArrayList<String> getSelected_hierarchy_list() {
        // Returns the shared list itself, not a copy, so adding to it changes the stored
        // selection.
        return selected_hierarchy_list;
    }

    /**
     * @param selected_hierarchy_list the selected_hierarchy_list to set
     */
    public static void setSelected_hierarchy_list(ArrayList<String> selected_hierarchy_list) {
        // Stores the caller's list as it is, so the caller's later edits show through. Null is not
        // rejected; clear() restores an empty list.
        SelectedMembersUtils.selected_hierarchy_list = selected_hierarchy_list;
    }

    /**
     * @return the selected_phone_contacts_list
     */
    public static ArrayList<String> getSelected_phone_contacts_list() {
        return selected_phone_contacts_list;
    }

    /**
     * @param selected_phone_contacts_list the selected_phone_contacts_list to set
     */
    public static void setSelected_phone_contacts_list(ArrayList<String> selected_phone_contacts_list) {
        SelectedMembersUtils.selected_phone_contacts_list = selected_phone_contacts_list;
    }

    /**
     * @return the selected_groups_list
     */
    public static ArrayList<String> getSelected_groups_list() {
        return selected_groups_list;
    }

    /**
     * @param selected_groups_list the selected_groups_list to set
     */
    public static void setSelected_groups_list(ArrayList<String> selected_groups_list) {
        SelectedMembersUtils.selected_groups_list = selected_groups_list;
    }
}
