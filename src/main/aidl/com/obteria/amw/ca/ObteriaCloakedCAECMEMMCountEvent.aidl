package com.obteria.amw.ca;
parcelable ObteriaCloakedCAECMEMMCountEvent;
