package com.obteria.amw.scanImpl;
parcelable ServicePlanDiscoveryRequestImpl;
