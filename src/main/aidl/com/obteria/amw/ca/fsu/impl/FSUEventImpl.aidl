package com.obteria.amw.ca.fsu.impl;
parcelable FSUEventImpl;
