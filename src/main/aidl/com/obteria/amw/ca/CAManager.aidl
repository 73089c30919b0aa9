package com.obteria.amw.ca;
parcelable CAManager;
