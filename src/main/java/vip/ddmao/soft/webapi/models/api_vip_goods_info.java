/*
 * Public-field product record; unset fields default to null, zero or false, since none is
 * initialized.
 */
package vip.ddmao.soft.webapi.models;

// 产品
public class api_vip_goods_info {
    public String vip_goods_id;

    public String goods_title;

    public String goods_desc;

    public boolean special_show;

    public int original_price;

    public int now_price;

    public String special_desc;

    public int vip_unit;

    public int vip_amount;
}
