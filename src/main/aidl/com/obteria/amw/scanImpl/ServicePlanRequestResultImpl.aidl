package com.obteria.amw.scanImpl;
parcelable ServicePlanRequestResultImpl;
