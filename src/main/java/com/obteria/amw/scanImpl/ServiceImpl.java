/*
 * Immutable record of a service's key, name, type and transport stream key that can be sent
 * through a Parcel. Two static helpers turn an array of services into a Service[] or into a
 * parallel array of keys. Both helpers map null input to null output.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.scan.Service;

public class ServiceImpl implements Service, Parcelable {

    /**
     * Unlike the other creators in this package, exceptions while reading are not caught here, so
     * they reach the caller.
     */
    public static final Creator<ServiceImpl> CREATOR = new Creator<ServiceImpl>() {
        @Override
        public ServiceImpl createFromParcel(Parcel in) {
            return new ServiceImpl(in);
        }

        @Override
        public ServiceImpl[] newArray(int size) {
            return new ServiceImpl[size];
        }
    };

    private final long key;
    private final String name;
    private final int type;
    private final long transportStreamKey;

    public ServiceImpl(long key, String name, int type, long transportStreamKey) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.transportStreamKey = transportStreamKey;
    }

    /**
     * Reads long, string, int and long in the same order writeToParcel writes them; a null name
     * survives the round trip as null.
     */
    protected ServiceImpl(Parcel in) {
        key = in.readLong();
        name = in.readString();
        type = in.readInt();
        transportStreamKey = in.readLong();
    }

    @Override
    public long getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getTransportStreamKey() {
        return transportStreamKey;
    }

    @Override
    public String toString() {
        return "ServiceImpl{" +
                "key=" + key +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", transportStreamKey=" + transportStreamKey +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(key);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeLong(transportStreamKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * arraycopy fills a new Service[] with the same element references. Changing slots of the
     * returned array leaves the input array alone, but both share the same ServiceImpl objects.
     * Example: an input of length 3 gives a new array of length 3, and an empty input gives an
     * empty array.
     */
    public static Service[] toServicePlanServices(ServiceImpl[] services) {
        Service[] servicePlanServices;
        if (services == null) {
            servicePlanServices = null;
        } else {
            servicePlanServices = new Service[services.length];
            System.arraycopy(services, 0, servicePlanServices, 0, services.length);
        }
        return servicePlanServices;
    }

    /**
     * Keys come out in the same index order as the input: services with keys 7 and 12 give {7,
     * 12}. A null element makes getKey throw NullPointerException.
     */
    public static long[] toKeys(Service[] services) {
        long keys[];
        if (services == null) {
            keys = null;
        } else {
            keys = new long[services.length];
            for (int i = 0; i < services.length; i++) {
                keys[i] = services[i].getKey();
            }
        }
        return keys;
    }
}
