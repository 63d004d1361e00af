-- Eye-lock and radius jobs of the script API.
local M = {}

function M.run(api, context)
    print("dealDamageToClosestEntityWithEyeLock(6, 90, 3, 20, 0.2) = "
            .. tostring(api:dealDamageToClosestEntityWithEyeLock(6, 90, 3, 20, 0.2)))
    print("dealDamageToClosestEntityByRadius(6, 90, 4, 3, 0.5) = "
            .. tostring(api:dealDamageToClosestEntityByRadius(6, 90, 4, 3, 0.5)))
end

return M
