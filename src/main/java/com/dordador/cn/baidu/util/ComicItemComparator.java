/*
 * Orders ComicItems by one of several sort modes fixed at construction, with a direction flag.
 * compare picks the mode's main key: name, order number, last-update value, registration date or
 * idx. It applies the flag to that key, then breaks ties by order number and then by name. Those
 * name tie-breaks ignore the flag, so items with an equal key stay in ascending name order either
 * way.
 */
package com.dordador.cn.baidu.util;

import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.model.ComicItem;

import java.util.Comparator;

public class ComicItemComparator implements Comparator<ComicItem>
{
	/**
	 * Sort mode, matched in compare against the Globals constants and the literal modes 1 and 7;
	 * it never changes after construction.
	 */
	private int _order_by;
    /**
     * Direction flag; the one-argument constructor leaves it true.
     */
    private boolean _sort_asc = true;

    public ComicItemComparator(int sortOrder)
    {
        _order_by = sortOrder;
    }

    public ComicItemComparator(int sortOrder, boolean asc)
    {
        _order_by = sortOrder;
        _sort_asc = asc;
    }

    @Override
    public int compare(ComicItem lhs, ComicItem rhs)
    {
        int ret = 0;

        // SORT_BY_NAME is the only mode where _sort_asc flips the name comparison itself. Names must be
        // non-null in every mode, because each tie-break calls compareTo on them.
        if(Globals.SORT_BY_NAME == _order_by) {
            ret = (true == _sort_asc) ? lhs.getComic_name().compareTo(rhs.getComic_name()) : rhs.getComic_name().compareTo(lhs.getComic_name());
        }
        else if(1 == _order_by) {
            if(lhs.getOrder_no() > rhs.getOrder_no()) {
                ret = (true == _sort_asc) ? 1 : -1;
            }
            else if(lhs.getOrder_no() < rhs.getOrder_no()) {
                ret = (true == _sort_asc) ? -1 : 1;
            }
            else {
                ret = lhs.getComic_name().compareTo(rhs.getComic_name());
            }
        }
        else if(Globals.SORT_BY_UPDATE == _order_by) {
            // The branches below invert the sign of this compareTo. When ascending, an lhs smaller
            // than rhs returns 1, so the larger last-update value sorts first; descending does the
            // opposite.
            int datecompare = lhs.getLast_update_date().compareTo(rhs.getLast_update_date());

            if(datecompare < 0) {
                ret = (true == _sort_asc) ? 1 : -1;
            }
            else if(datecompare > 0) {
                ret = (true == _sort_asc) ? -1 : 1;
            }
            else {
                // On equal dates the order number decides, lower first when ascending, and then
                // the name.
                if(lhs.getOrder_no() > rhs.getOrder_no()) {
                    ret = (true == _sort_asc) ? 1 : -1;
                }
                else if(lhs.getOrder_no() < rhs.getOrder_no()) {
                    ret = (true == _sort_asc) ? -1 : 1;
                }
                else {
                    ret = lhs.getComic_name().compareTo(rhs.getComic_name());
                }
            }
        }
        else if(Globals.SORT_BY_PURCHASE == _order_by) {
            // Unlike the update modes, ascending here puts the smaller registration date first.
            if(lhs.getReg_date() < rhs.getReg_date()) {
                ret = (true == _sort_asc) ? -1 : 1;
            }
            else if(lhs.getReg_date() > rhs.getReg_date()) {
                ret = (true == _sort_asc) ? 1 : -1;
            }
            else {
                ret = lhs.getComic_name().compareTo(rhs.getComic_name());
            }
        }
        else if(7 == _order_by) {
            // Like SORT_BY_UPDATE, ascending puts the larger idx first.
            if(lhs.getIdx() < rhs.getIdx()) {
                ret = (true == _sort_asc) ? 1 : -1;
            }
            else if(lhs.getIdx() > rhs.getIdx()) {
                ret = (true == _sort_asc) ? -1 : 1;
            }
            else {
                ret = lhs.getComic_name().compareTo(rhs.getComic_name());
            }
        }
        else if(Globals.SORT_BY_RANKING_UPDATE == _order_by) {
            // Gives the same result as SORT_BY_UPDATE. Only the order of the two order-number checks
            // differs.
            int datecompare = lhs.getLast_update_date().compareTo(rhs.getLast_update_date());

            if(datecompare < 0) {
                ret = (true == _sort_asc) ? 1 : -1;
            }
            else if(datecompare > 0) {
                ret = (true == _sort_asc) ? -1 : 1;
            }
            else {
                if(lhs.getOrder_no() < rhs.getOrder_no()) {
                    ret = (true == _sort_asc) ? -1 : 1;
                }
                else if(lhs.getOrder_no() > rhs.getOrder_no()) {
                    ret = (true == _sort_asc) ? 1 : -1;
                }
                else {
                    ret = lhs.getComic_name().compareTo(rhs.getComic_name());
                }
            }
        }

        // Stays 0 when _order_by matches no branch, so under an unknown mode every pair compares
        // equal.
        return ret;
    }
}
