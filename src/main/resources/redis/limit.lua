-- Fixed-window counter. KEYS[1] = key, ARGV[1] = window seconds, ARGV[2] = limit.
-- Returns 0 when this call would pass the limit, else the count including this call.
local key = KEYS[1]
local expireTime = tonumber(ARGV[1])
local limit = tonumber(ARGV[2])
local current = tonumber(redis.call('get', key) or '0')
if current + 1 > limit then
    return 0
end
current = redis.call('incr', key)
if current == 1 then
    redis.call('expire', key, expireTime)
end
return current
