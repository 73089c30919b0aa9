package com.obteria.amw.ca;
parcelable PMT;
