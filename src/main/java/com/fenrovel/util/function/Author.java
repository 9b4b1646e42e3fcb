/*
 * Names used to tag each Function constant; the Function constructor takes them but does not keep
 * them.
 */
package com.fenrovel.util.function;

//作者
public enum Author {
    nibaogang,
    caoyundeng,
    xuliang,
    zhangbo,
    tianhao,
    bruce,
    caolusi,
    beibei,
    lixin,
    kouzili,
    baien,
    liujianghui,
    liubo,
    liuxinyao,
    xushenglai,
    sunqiang
}
