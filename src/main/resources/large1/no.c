small plain
