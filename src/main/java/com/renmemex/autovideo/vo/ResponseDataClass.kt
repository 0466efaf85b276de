/*
 * Pairs a status and a message with a nullable list of items of type T.
 */
package com.renmemex.autovideo.vo

class ResponseDataClass<T> (
    var status : String,
    var message : String,
    var data : List<T>?
)
