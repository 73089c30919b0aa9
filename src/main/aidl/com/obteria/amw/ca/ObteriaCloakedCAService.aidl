package com.obteria.amw.ca;
parcelable ObteriaCloakedCAService;
