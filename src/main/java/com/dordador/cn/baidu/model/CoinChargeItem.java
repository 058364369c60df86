/*
 * Describes one coin purchase product: base coins, bonus coins, pay and real prices, discount,
 * extra points and an optional event message and URL. Setters fill an item after construction, and
 * getters turn the numbers into display strings. Money and coin strings use patterns read from app
 * string resources through AppController. Discount and point strings use fixed text or a fixed
 * "#,###" pattern. Static helpers search a Vector of items by SKU code or by index.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.AppController;
import com.dordador.cn.baidu.R;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

public class CoinChargeItem {
    public boolean IsDefault;
    public boolean IsPopular;
    public  boolean IsValid;

    public String ItemCode;
    public String Name;

    private int _coin;
    private int _bonus;
    private int _item_idx;          //상품 인덱스값
    private int _pay_money;
    private int _real_money;
    private int _discount_percent;  //할인값(퍼센트)
    private int _additional_point; //추가 포인트
    
    private int _bonus2;
    private String _event_message;
    private String _event_url;

    /**
     * Starts with zero amounts and not valid or popular. _bonus2 and _item_idx keep Java's default
     * of 0 until set, and IsDefault stays false.
     */
    public CoinChargeItem(String item_code)
    {
        ItemCode = item_code;
        _coin = 0;
        _bonus = 0;
        _pay_money = 0;
        _real_money = 0;
        _discount_percent = 0;
        _additional_point = 0;

        IsPopular = false;
        IsValid = false;
    }

    /**
     * Real money, discount and additional point are not set here, so they keep Java's default of
     * 0.
     */
    public CoinChargeItem(String item_code, int coin, int bonus, int money, boolean is_popular)
    {
        ItemCode = item_code;
        _coin = coin;
        _bonus = bonus;
        _pay_money = money;
        IsPopular = is_popular;
        IsValid = false;
    }

    public void setPayMoney(int money) {
        _pay_money = money;
    }

    /**
     * The pattern comes from the format_decimal_money resource, so how the amount appears depends
     * on the active resources.
     */
    public String getPayMoneyString() {
        String fmt_val = AppController.getInstance().getResources().getString(R.string.format_decimal_money);
        DecimalFormat formatter = new DecimalFormat(fmt_val);

        return formatter.format(_pay_money);
    }

    public void setRealMoney(int money) {
        _real_money = money;
    }

    public String getRealMoneyString() {
        String fmt_val = AppController.getInstance().getResources().getString(R.string.format_decimal_money);
        DecimalFormat formatter = new DecimalFormat(fmt_val);

        return formatter.format(_real_money);
    }

    public void setCoin(int coin) {
        _coin = coin;
    }

    public String getCoinString() {
        return getCoinString(_coin);
    }

    public void setBonus(int bonus) {
        this._bonus = bonus;
    }
    public void setBonus2(int bonus) {
        this._bonus2 = bonus;
    }

    public String getBonusString() {
        return getCoinString(_bonus);
    }

    public String getBonus2String() {
        return getCoinString(_bonus2);
    }

    /**
     * Returns "" when there is no bonus. Otherwise it formats bonus/coin as a fraction: bonus 10
     * on coin 100 passes 0.1 to the format_percent pattern. If _coin is 0 the float division gives
     * Infinity rather than throwing.
     */
    public String getBonusPercent() {
        String ret_val = "";

        if (hasBonus()) {
            //percent
            String fmt_val = AppController.getInstance().getResources().getString(R.string.format_percent);
            DecimalFormat formatter = new DecimalFormat(fmt_val);

            float p = ((float)_bonus)/_coin;
            ret_val = formatter.format(p);
        }

        return ret_val;
    }

    /**
     * Only the first bonus counts: coin 100, bonus 20 and bonus2 5 give 120.
     */
    public int getTotalCoins() {
        return _coin+_bonus;
    }

    public String getTotalCoinString() {
        return getCoinString(getTotalCoins());
    }

    public boolean hasBonus() {
        return (_bonus > 0) ? true : false;
    }

    public void setIndex(int index) {
        _item_idx = index;
    }

    public int getIndex() {
        return _item_idx;
    }

    public void setDiscountPercent(int percent)
    {
        _discount_percent = percent;
    }

    public int getDiscountPercent() { return  _discount_percent; }
    /**
     * Zero shows as "-", and any other value gets a percent sign, so 15 gives "15%".
     */
    public String getDiscountPercentString() { return  (0 == _discount_percent)? "-" : Integer.toString(_discount_percent)+"%"; }

    public void setAdditionalPoint(int point) {
        _additional_point = point;
    }
    public int getAdditionalPoint() { return _additional_point; }
    public String getAdditionalPointString() {
        String fmt_val = "#,###";
        DecimalFormat formatter = new DecimalFormat(fmt_val);
        return formatter.format(_additional_point);
    }

    /**
     * Uses the fixed "#,###" pattern, not the resource pattern. Coin 1200 with bonus 300 gives
     * "1,200 + 300", and a zero bonus leaves only the coin part.
     */
    public String getBenefitCoinString() {
        String fmt_val = "#,###";
        DecimalFormat formatter = new DecimalFormat(fmt_val);

        String coin_string = formatter.format(_coin);

        if (_bonus > 0) {
            coin_string += " + " + formatter.format(_bonus);
        }

        return coin_string;
    }

    /**
     * Shared by the coin, bonus, bonus2 and total strings. It reads the format_decimal_coin
     * pattern on each call.
     */
    private String getCoinString(int coin) {
        String fmt_val = AppController.getInstance().getResources().getString(R.string.format_decimal_coin);
        DecimalFormat formatter = new DecimalFormat(fmt_val);
        return formatter.format(coin);
    }

    /**
     * Linear search that returns the first item whose ItemCode matches sku, ignoring case, or null
     * if none matches. An item with a null ItemCode in the vector throws.
     */
    static public CoinChargeItem findItem(Vector<CoinChargeItem> items, String sku) {
        CoinChargeItem return_val = null;
        Iterator<CoinChargeItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CoinChargeItem item = iterator.next();
            if (item.ItemCode.equalsIgnoreCase(sku)) {
                return_val = item;
                break;
            }
        }

        return return_val;
    }

    /**
     * Returns the first item with the given index, or null. Items never given an index have index
     * 0, so searching for 0 can match them.
     */
    static public CoinChargeItem findItemByIndex(Vector<CoinChargeItem> items, int item_idx) {
        CoinChargeItem return_val = null;
        Iterator<CoinChargeItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CoinChargeItem item = iterator.next();
            if (item.getIndex() == item_idx) {
                return_val = item;
                break;
            }
        }

        return return_val;
    }

    /**
     * A null or empty message is ignored and any earlier message is kept. hasEventMessage is
     * therefore true only after a non-empty message has been set.
     */
    public void setEventMessage(String message) {
        if (message != null && message.length() > 0) {
            _event_message = message;
        }
    }

    public boolean hasEventMessage() {
        return _event_message != null;
    }

    public String getEventMessage() {
        return _event_message;
    }

    /**
     * Like the message setter, this ignores a null or empty path and keeps any earlier URL.
     */
    public void setEventUrlString(String url_path) {
        if (url_path != null && url_path.length() > 0) {
            _event_url = url_path;
        }
    }

    public boolean hasEventUrlString() {
        return _event_url != null;
    }

    public String getEventUrlString() {
        return _event_url;
    }
}
