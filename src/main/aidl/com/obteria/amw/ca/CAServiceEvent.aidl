package com.obteria.amw.ca;
parcelable CAServiceEvent;
