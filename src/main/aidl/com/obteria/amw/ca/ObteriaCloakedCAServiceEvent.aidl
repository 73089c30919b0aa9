package com.obteria.amw.ca;
parcelable ObteriaCloakedCAServiceEvent;
