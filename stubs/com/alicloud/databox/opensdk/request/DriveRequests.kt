// Stand-in for the Aliyun drive open SDK's requests: drive info, folder creation and file listing, answered by AliyunpanClient.send.
package com.alicloud.databox.opensdk.request

sealed interface DriveRequest

/** Answers default_drive_id, name and avatar. */
class DriveInfoRequest : DriveRequest

/** checkNameMode "refuse" returns an existing folder of that name; "auto_rename" makes a new one. */
class CreateFolderRequest(
    val driveId: String,
    val parentFileId: String,
    val name: String,
    val type: String,
    val checkNameMode: String,
) : DriveRequest

/** orderBy "name", "size" or a time; marker is the position to continue from; the thumbnail options are ignored. */
class FileListRequest(
    val driveId: String,
    val limit: Int?,
    val marker: String?,
    val orderBy: String?,
    val orderDirection: String?,
    val parentFileId: String,
    val category: String?,
    val type: String?,
    val videoThumbnailTime: Long?,
    val videoThumbnailWidth: Int?,
    val imageThumbnailWidth: Int?,
    val fields: String?,
) : DriveRequest
