/*
 * Declares the Retrofit endpoints the app calls. Each one suspends and returns the raw Response,
 * so callers can check the HTTP status before reading the ApiResponse envelope inside.
 */
package com.veltetia.echo30.data.remote

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Register and login send the same AuthRequest body, and both return the user in data.
     */
    @POST("api/auth/register")
    suspend fun register(@Body request: AuthRequest): Response<ApiResponse<UserDto>>

    @POST("api/auth/login")
    suspend fun login(@Body request: AuthRequest): Response<ApiResponse<UserDto>>

    @POST("api/friends/add")
    suspend fun addFriend(@Body request: AddFriendRequest): Response<ApiResponse<FriendDto>>

    @POST("api/rooms/join")
    suspend fun joinRoom(@Body request: JoinRoomRequest): Response<ApiResponse<RoomDto>>

    @GET("api/friends/list")
    suspend fun getFriends(): Response<ApiResponse<List<FriendDto>>>

    @GET("api/rooms/active")
    suspend fun getActiveRooms(): Response<ApiResponse<List<RoomDto>>>

    /**
     * Retrofit puts roomId into the URL path and encodes it.
     */
    @GET("api/rooms/messages/{roomId}")
    suspend fun getRoomMessages(
        @Path("roomId") roomId: String
    ): Response<ApiResponse<List<MessageDto>>>

    /**
     * The search text is sent as the q query parameter.
     */
    @GET("api/users/search")
    suspend fun searchUsers(
        @Query("q") query: String
    ): Response<ApiResponse<List<UserDto>>>

    /**
     * Sends the file and a separate type field as two multipart parts.
     */
    @Multipart
    @POST("api/upload/image")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody
    ): Response<ApiResponse<UploadDto>>
}
