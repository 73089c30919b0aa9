package com.obteria.amw.ca;
parcelable CASmartCardEvent;
