package com.obteria.amw.ca;
parcelable CAService;
