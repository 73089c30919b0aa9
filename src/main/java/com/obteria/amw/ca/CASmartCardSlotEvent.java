/*
 * Event subtype that copies another event's field references and adds no behaviour of its own.
 */
package com.obteria.amw.ca;

public class CASmartCardSlotEvent extends CASmartCardEvent {
    public CASmartCardSlotEvent(CASmartCardEvent event) {
        super(event.productList, event.slot, event.smartcard, event.type, event.hasNationalityChanged);
    }
}
