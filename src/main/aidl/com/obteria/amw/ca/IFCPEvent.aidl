package com.obteria.amw.ca;
parcelable IFCPEvent;
