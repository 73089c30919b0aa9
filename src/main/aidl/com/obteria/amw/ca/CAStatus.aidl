package com.obteria.amw.ca;
parcelable CAStatus;
