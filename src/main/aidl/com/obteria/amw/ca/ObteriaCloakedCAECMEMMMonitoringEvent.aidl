package com.obteria.amw.ca;
parcelable ObteriaCloakedCAECMEMMMonitoringEvent;
