/*
 * Parcelable service plan event carrying an event type, service plan item keys and the discovery
 * request it belongs to. The second constructor builds a linkage event with a fixed type of 18,
 * plus a linkage type and a list of NIT linkage descriptors. The first constructor sets the
 * linkage type to -1 and leaves the list null. Parcelling writes the type, keys, request, linkage
 * type and list in that order, and reading follows the same order.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.NITLinkageDescriptorInformation;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of ServicePlanEvent
 * 
 *
 */
public class ServicePlanEventImpl implements ServicePlanEvent, Parcelable {
	private final static String TAG = "ServicePlanEventImpl";

	private int eventType;
	private long[] servicePlanItemKeys;
	private ServicePlanDiscoveryRequestImpl request;
	/**
	 * Null after the first constructor, but never null after unparcelling, because readFromParcel
	 * always creates a list.
	 */
	private List<NITLinkageDescriptorInformation> linkageInfo;
	private int linkageType;
	
	public ServicePlanEventImpl(int eventType, long[] servicePlanItemKeys, ServicePlanDiscoveryRequestImpl request) {
		super();
		this.eventType = eventType;
		this.servicePlanItemKeys = servicePlanItemKeys;
		this.request = request;
		this.linkageInfo = null;
		this.linkageType = -1;
	}
	
	public ServicePlanEventImpl(int linkageType, List<NITLinkageDescriptorInformation> linkageInfo, long[] servicePlanItemKeys, ServicePlanDiscoveryRequestImpl request) {
		super();
		// The linkage constructor fixes the event type to 18 rather than taking it as an argument.
		this.eventType = 18;
		this.servicePlanItemKeys = servicePlanItemKeys;
		this.request = request;
		this.linkageInfo = linkageInfo;
		this.linkageType = linkageType;
	}

	@Override
	public int getEventType() {
		return eventType;
	}

	@Override
	public long[] getServicePlanItemKeys() {
		return servicePlanItemKeys;
	}

	@Override
	public ServicePlanDiscoveryRequest getRequest() {
		return request;
	}

	
	
	public int getLinkageType() {
		return linkageType;
	}

	public List<NITLinkageDescriptorInformation> getNITLinkageDescriptorInformation() {
		return linkageInfo;
	}
	
	public ServicePlanEventImpl(Parcel p) {
    	readFromParcel(p);
    }

    public void readFromParcel(Parcel p) {
    	eventType = p.readInt();
    	// createLongArray returns null when a null array was written.
    	servicePlanItemKeys = p.createLongArray();
    	// The request's own readFromParcel runs here and links its result back to it.
    	request = p.readParcelable(ServicePlanDiscoveryRequestImpl.class.getClassLoader());
    	linkageType = p.readInt();
    	// readList fills a fresh list, so a null list written on the other side arrives as an
    	// empty list.
    	linkageInfo = new ArrayList<NITLinkageDescriptorInformation>();
    	p.readList(linkageInfo, NITLinkageDescriptorInformation.class.getClassLoader());
    }
	
	
	 /**
	  * When reading throws, the exception is logged under TAG and null is returned.
	  */
	 public static final Parcelable.Creator<ServicePlanEventImpl> CREATOR = 
	            new Parcelable.Creator<ServicePlanEventImpl>() {
	                @Override
	                public ServicePlanEventImpl createFromParcel(Parcel p) {
	                	try {
	                		return new ServicePlanEventImpl(p);
	                	} catch (Exception e) {
	                		Log.e(TAG, "Exception creating ServicePlanEventImpl from parcel", e);
	                	}
	                	return null;
	                }

	                @Override
	                public ServicePlanEventImpl[] newArray(int size) {
	                    return new ServicePlanEventImpl[size];
	                }
	    };

	@Override
	public void writeToParcel(Parcel p, int flags) {
    	p.writeInt(eventType);
    	p.writeLongArray(servicePlanItemKeys);
    	p.writeParcelable(request, flags);
    	p.writeInt(linkageType);
    	// writeList needs each element to be a type that Parcel can write, such as a Parcelable.
    	p.writeList(linkageInfo);
    }

	 @Override
	 public int describeContents() {
		 return 0;
	 }
}
