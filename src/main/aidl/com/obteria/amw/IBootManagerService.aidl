package com.obteria.amw;

interface IBootManagerService {
}
