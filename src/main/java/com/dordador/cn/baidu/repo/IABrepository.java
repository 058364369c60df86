/*
 * Keeps pending purchases as one Gson JSON array string under a single key in the "IAB" shared
 * preferences. Every change is a read-modify-write of the whole array: read it through
 * getUserPurchaseData, change it in memory, then write it back with commit. Both removal paths
 * write null instead of an empty array. So getUserPurchaseData returns null, never an empty list,
 * once nothing is pending.
 */
package com.dordador.cn.baidu.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordador.cn.baidu.model.ExtPurchase;
import com.dordador.cn.baidu.util.Utils;

import java.util.ArrayList;

public class IABrepository {
    private static final String _PREF_NAME = "IAB";
    private static final String _KEY = "iabrepository";
    private static final String _PREF_USER_PURCHASE = "purchase_data";

    /**
     * Appends purchase unless a stored entry produces exactly the same Gson JSON, so entries that
     * differ in any serialized field both stay. A null purchase clears the whole stored list.
     * Returns the commit result, which is false if the write failed.
     */
    public static boolean setUserPurchaseData(Context mContext, ExtPurchase purchase) {
        SharedPreferences pref = getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        Gson gsonData = new Gson();
        if (null != purchase) {
            ArrayList<ExtPurchase> listData = getUserPurchaseData(mContext);
            if (null == listData) {
                listData = new ArrayList<>();
                listData.add(purchase);
            } else {
                boolean isExist = false;
                for (ExtPurchase temp : listData) {
                    if (gsonData.toJson(temp).equals(gsonData.toJson(purchase))) {
                        isExist = true;
                    }
                }
                if (false == isExist) {
                    listData.add(purchase);
                }
            }
            String gsonString = gsonData.toJson(listData);
            Utils.requestApiLog(3, 0, "setUserPurchaseData", gsonString);
            editor.putString(_PREF_USER_PURCHASE, gsonString);
        } else {
            editor.putString(_PREF_USER_PURCHASE, null);
        }
        return editor.commit();
    }


    public static boolean removePurchaseItemsAll(Context mContext) {
        SharedPreferences pref = getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        Gson gsonData = new Gson();
        ArrayList<ExtPurchase> listData = getUserPurchaseData(mContext);

        editor.putString(_PREF_USER_PURCHASE, null);
        Utils.requestApiLog(3, 0, "removePurhcaseItem", "null");
        return editor.commit();
    }


    /**
     * Removes every stored entry whose order_id, device_id and billing_index all equal those of
     * purchase; its other fields are ignored. A null purchase writes nothing and returns true.
     * Synchronized on the class, so two removals cannot interleave their read and write.
     */
    public static synchronized boolean removePurchaseItem(Context mContext, ExtPurchase purchase) {
        SharedPreferences pref = getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        String gsonString = null;
        boolean result = true;
        Gson gsonData = new Gson();

        if (null == purchase) {
            return result;
        }
        ArrayList<ExtPurchase> listData = getUserPurchaseData(mContext);
        if (null == listData) {
            editor.putString(_PREF_USER_PURCHASE, null);
        } else {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).order_id.equals(purchase.order_id)
                        && listData.get(i).device_id.equals(purchase.device_id)
                        && listData.get(i).billing_index == purchase.billing_index) {
                    Log.d("test", purchase.device_id + " match : " + listData.get(i).device_id);
                    // The post-decrement keeps i on the same slot after a removal, so the element
                    // that shifts into it is tested too. For example, in [A,B,B] removing index 1
                    // leaves i at 1 after the loop's i++, so the second B is checked.
                    listData.remove(i--);
                }
            }
        }
        // An emptied list is stored as null, not "[]", so readers see the same state as when
        // nothing was ever saved.
        if (null != listData && listData.size() > 0) {
            gsonString = gsonData.toJson(listData);
        } else {
            gsonString = null;
        }

        editor.putString(_PREF_USER_PURCHASE, gsonString);
        Utils.requestApiLog(3, 0, "removePurhcaseItem", gsonString);
        result = editor.commit();
        return result;
    }

    /**
     * Returns null when the key is absent, otherwise the parsed list. The anonymous TypeToken
     * carries the ExtPurchase element type that erasure would otherwise lose.
     */
    public static ArrayList<ExtPurchase> getUserPurchaseData(Context mContext) {
        String gsonString = getDefaultSharedPreferences(mContext).getString(_PREF_USER_PURCHASE, null);
        if (null == gsonString) {
            Log.d("test", "stored purchase : null");
            return null;
        }
        Utils.requestApiLog(3, 0, "getUserPurchaseData", gsonString);
        Gson gsonData = new Gson();
        ArrayList<ExtPurchase> listData = gsonData.fromJson(gsonString, new TypeToken<ArrayList<ExtPurchase>>() {
        }.getType());
        return listData;
    }

    /**
     * MODE_MULTI_PROCESS makes the preferences file be checked for changes on disk when it is
     * fetched, so writes from another process of the app can be seen.
     */
    private static SharedPreferences getDefaultSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

}
