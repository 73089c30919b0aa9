/*
 * Event view that copies another event's field references and reads the card data through the
 * slot.
 */
package com.obteria.amw.ca;

public class CASmartCardDataEvent extends CASmartCardEvent {
    public CASmartCardDataEvent(CASmartCardEvent event) {
        super(event.productList, event.slot, event.smartcard, event.type, event.hasNationalityChanged);
    }

    /**
     * Reads through the slot rather than the event's own card field, so the slot and its card must
     * be non-null.
     */
    public final CASmartCardData getData() {
        return this.slot.getSmartCard().getData();
    }

    public final boolean hasNationalityChanged() {
        return this.hasNationalityChanged;
    }
}
