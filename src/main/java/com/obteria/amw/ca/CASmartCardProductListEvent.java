/*
 * Event view that copies another event's field references and exposes its product list through a
 * final getter.
 */
package com.obteria.amw.ca;

public class CASmartCardProductListEvent extends CASmartCardEvent {
    public CASmartCardProductListEvent(CASmartCardEvent event) {
        super(event.productList, event.slot, event.smartcard, event.type, event.hasNationalityChanged);
    }

    public final CASmartCardProductList getProductList() {
        return this.productList;
    }
}
