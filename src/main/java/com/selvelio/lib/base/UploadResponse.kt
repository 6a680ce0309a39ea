package com.selvelio.lib.base

import com.selvelio.lib.http.BaseResponse

// 上传图片结果 | Upload result
data class UploadResponse(val data: UploadEntity? = null) : BaseResponse()

// url 为服务器地址，filePath 为本地图片路径 | url on the server, filePath of the local picture
data class UploadEntity(var filePath: String? = null, var url: String = "")
